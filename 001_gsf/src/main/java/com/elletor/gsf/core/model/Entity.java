package com.elletor.gsf.core.model;

import com.elletor.gsf.core.dto.Dto;

/**
 * Entity interface. An object stored by a {@link com.elletor.gsf.core.repository.GeneralRepository}, which converts itself to its Dto.
 *
 */
public interface Entity {

    /**
     * Convert this entity to Dto
     * @return generated Dto object
     */
    Dto toDto();

}
