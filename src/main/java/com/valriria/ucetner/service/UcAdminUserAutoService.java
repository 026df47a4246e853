/*
 * Stores and reads accounts' auto-access rules: insert one, update by account view id, and list
 * them as AutoPoiVo by type.
 */
package com.valriria.ucetner.service;

import com.valriria.ucetner.model.AdminUserAuto;
import com.valriria.ucetner.vo.AutoPoiVo;

import java.util.List;

public interface UcAdminUserAutoService {
    int insertSelective(AdminUserAuto record);
    List<AutoPoiVo> autoPoiForTypeAndAdminUserViewId(Integer type, Long adminViewId);
    int updateByAdminUserViewIdSelective(AdminUserAuto record);
}
