/*
 * Request and response body of a note; toEntity copies both fields into a new Note, the reverse of
 * Note.toDto.
 */
package com.elletor.example;

import com.elletor.gsf.core.dto.Dto;

/**
 * Dto of a {@link Note}, in requests and responses.
 */
public class NoteDto implements Dto {

    private Long id;

    private String text;


    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Note toEntity() {
        Note note = new Note();
        note.setId(id);
        note.setText(text);
        return note;
    }

}
