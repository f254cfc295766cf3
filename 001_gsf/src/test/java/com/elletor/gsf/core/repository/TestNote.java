/*
 * Minimal JPA entity for the repository tests: a Long id filled on save by the snowflake
 * generator, and one text column.
 */
package com.elletor.gsf.core.repository;

import com.elletor.gsf.core.dto.Dto;
import com.elletor.gsf.core.model.Entity;
import com.elletor.gsf.util.SnowflakeId;

import jakarta.persistence.Id;

/**
 * Entity of the tests, with a snowflake id.
 */
@jakarta.persistence.Entity
public class TestNote implements Entity {

    @Id
    @SnowflakeId
    private Long id;

    private String text;

    /**
     * JPA needs a no-argument constructor to build instances when reading rows back.
     */
    public TestNote() {
    }

    public TestNote(String text) {
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    @Override
    public Dto toDto() {
        return null;
    }
}
