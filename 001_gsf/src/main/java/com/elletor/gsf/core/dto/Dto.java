package com.elletor.gsf.core.dto;

import com.elletor.gsf.core.model.Entity;

import java.io.Serializable;

/**
 * Data transport object interface. Usually what this mean is the data object in response of web service Api or the data object in Post action in a normal View controller.
 *
 */
public interface Dto extends Serializable {

    /**
     * Convert this Dto to entity
     * @return generated entity object
     */
    Entity toEntity();


    /**
     * Boxed Long, so ids are written as strings by the MVC config.
     */
    Long getId();


    /**
     * Normalize self for both request and response to keep all Dto the same high quality
     *
     * @return normalized this
     */
    default Dto normalize() {
        // Returns itself unchanged unless an implementation overrides it.
        return this;
    }

}
