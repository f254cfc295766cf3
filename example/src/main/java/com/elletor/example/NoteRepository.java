package com.elletor.example;

import com.elletor.gsf.core.repository.GeneralRepository;

/**
 * Storage of notes.
 */
public interface NoteRepository extends GeneralRepository<Note> {
}
