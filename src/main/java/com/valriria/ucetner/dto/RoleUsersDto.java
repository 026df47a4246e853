/*
 * Holds a role's id and name with the UserDto list of its accounts; the id here is a String.
 */
package com.valriria.ucetner.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A role with its accounts.
 */
@Data
public class RoleUsersDto implements Serializable {
    private String id;

    private String name;

    private List<UserDto> userDtos;
}
