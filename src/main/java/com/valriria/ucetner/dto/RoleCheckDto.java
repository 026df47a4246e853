/*
 * Groups a Role with its resource-right strings and the matching resource trees for three kinds
 * (plain, cashier and xcx), plus data rights and a flat Resource list.
 */
package com.valriria.ucetner.dto;

import com.valriria.ucetner.model.Resource;
import com.valriria.ucetner.model.Role;
import com.valriria.ucetner.vo.ResourceTreeVo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A role's permission strings and the tenant's resource trees.
 */
@Data
public class RoleCheckDto implements Serializable {
    private Role role;

    private String resourceAuto;

    private String dataAuto;

    private String cashierResourceAuto;

    private String xcxResourceAuto;

    private List<ResourceTreeVo> resourceTree;

    private List<ResourceTreeVo> cashierResourceTree;

    private List<ResourceTreeVo> xcxResourceTree;

    /**
     * A flat list, unlike the three tree lists above.
     */
    private List<Resource> resourceData;
}
