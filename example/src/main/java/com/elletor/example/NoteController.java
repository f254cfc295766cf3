/*
 * REST endpoints under /notes that convert between NoteDto and Note around the repository.
 */
package com.elletor.example;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Adds and lists notes.
 */
@RestController
@RequestMapping("/notes")
public class NoteController {

    private final NoteRepository repository;

    public NoteController(NoteRepository repository) {
        this.repository = repository;
    }

    @PostMapping
    public NoteDto add(@RequestBody NoteDto note) {
        // The response is built from the entity that save returns, so it carries the id set during
        // the save.
        return repository.save(note.toEntity()).toDto();
    }

    @GetMapping
    public List<NoteDto> list() {
        // Sorting by id gives creation order, since ids from one process increase.
        return repository.findAll(Sort.by("id")).stream().map(Note::toDto).toList();
    }

}
