/*
 * Declares MyBatis operations on login log entries: appending one, reading the latest for a user
 * and type, and a filtered search.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.LoginLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface LoginLogMapper {

    int insert(LoginLog loginLog);

    /**
     * 根据用户id和type获取最后一条记录
     * @param adminUserId 用户id
     * @param type 类型
     * @return
     */
    LoginLog getLast(@Param("adminUserId")Long adminUserId,@Param("type")Integer type);

    /**
     * Filters by a string of admin user view ids, a type, a time range given as strings, free text
     * and tenant, with sort choosing the order.
     */
    List<LoginLog> getSome(@Param("adminUserViewIdString")String adminUserViewIdString,@Param("type") Integer type,@Param("beginTime") String beginTime,@Param("endTime") String endTime,@Param("text") String text,@Param("sort") Integer sort,@Param("tenantId") Long tenantId);
}
