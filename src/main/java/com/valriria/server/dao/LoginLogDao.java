/*
 * Appends login_log rows and reads back the newest one for an admin user and type. The insert
 * leaves id, status and the times to the database. getLast treats the highest id as the most
 * recent entry.
 */
package com.valriria.server.dao;

import com.valriria.ucetner.model.LoginLog;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

@Repository
public interface LoginLogDao {

    String ALL = "id,create_time,update_time,status,admin_user_id,admin_user_username,admin_user_nickname,type,view_id,remote_addr";

    @Insert("insert into login_log (admin_user_id,admin_user_username,admin_user_nickname,type,view_id,remote_addr)" +
            " values(#{adminUserId},#{adminUserUserName},#{adminUserNickName},#{type},#{viewId},#{remoteAddr})")
    int insert(LoginLog loginLog);

    /**
     * Returns null when the user has no entry of that type.
     */
    @Select("select " + ALL + " from login_log where admin_user_id = #{adminUserId} and type = #{type} order by id desc limit 1")
    LoginLog getLast(@Param("adminUserId") Long adminUserId,@Param("type") Integer type);
}
