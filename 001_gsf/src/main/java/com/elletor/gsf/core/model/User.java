/*
 * User entity that is also a Spring Security UserDetails; toDto narrows its return type to
 * UserDto.
 */
package com.elletor.gsf.core.model;

import com.elletor.gsf.core.dto.UserDto;

import org.springframework.security.core.userdetails.UserDetails;

public interface User extends Entity, UserDetails {

    String getUsername();

    String getNickname();

    String getAvatarUrl();

    @Override
    UserDto toDto();
}
