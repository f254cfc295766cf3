package com.elletor.gsf.core.repository;

/**
 * Repository of the tests.
 */
public interface TestNoteRepository extends GeneralRepository<TestNote> {
}
