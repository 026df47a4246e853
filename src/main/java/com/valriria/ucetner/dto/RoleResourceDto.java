package com.valriria.ucetner.dto;

import com.valriria.ucetner.model.Role;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A role with its resource view ids.
 */
@Data
public class RoleResourceDto implements Serializable {
    private Role role;

    /**
     * Resource view ids are text, while data view ids are Longs.
     */
    private List<String> resourcesViewId;

    private List<Long> resourcesDataViewId;
}
