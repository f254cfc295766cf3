/*
 * JPA entity of a note whose id is assigned by the snowflake generator on save; toDto copies both
 * fields into a NoteDto for responses.
 */
package com.elletor.example;

import com.elletor.gsf.core.model.Entity;
import com.elletor.gsf.util.SnowflakeId;

import jakarta.persistence.Id;

/**
 * A note, stored with a snowflake id.
 */
@jakarta.persistence.Entity
public class Note implements Entity {

    @Id
    @SnowflakeId
    private Long id;

    private String text;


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

    /**
     * Narrowing the return type to NoteDto lets callers use it without a cast.
     */
    @Override
    public NoteDto toDto() {
        NoteDto dto = new NoteDto();
        dto.setId(id);
        dto.setText(text);
        return dto;
    }

}
