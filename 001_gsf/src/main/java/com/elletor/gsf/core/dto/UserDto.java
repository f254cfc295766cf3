/*
 * Read-only user view that User.toDto returns.
 */
package com.elletor.gsf.core.dto;

public interface UserDto extends Dto {

    String getUsername();

    String getNickname();

    String getAvatarUrl();
}
