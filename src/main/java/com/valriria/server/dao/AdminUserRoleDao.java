/*
 * Maps admin_user_role rows, which link a user's view_id (stored in user_id) to role ids. Reads
 * see only rows with status 1. del sets status 9 on all of a user's rows, so a deleted link drops
 * out of every read here. countUserNum and adminUserList go the other way, from a role to its
 * active users.
 */
package com.valriria.server.dao;

import com.valriria.ucetner.model.AdminUserRole;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Repository;

@Repository
public interface AdminUserRoleDao {

    String ALL = "id,view_id,user_id,role_id,update_time,create_time,status";

    /**
     * With no order by, which active row comes back for a user with several roles is up to the
     * database; getByUserViewIdList returns them all.
     */
    @Select("select " + ALL + " from admin_user_role where user_id = #{userViewId} and status = 1 limit 1")
    AdminUserRole getByUserViewId(@Param("userViewId") Long userViewId);


    @Select("select " + ALL + " from admin_user_role where user_id = #{userViewId} and status = 1")
    List<AdminUserRole> getByUserViewIdList(@Param("userViewId") Long userViewId);

    @Select("select role_id from admin_user_role where user_id = #{userViewId} and status = 1")
    List<Long> getRoleList(@Param("userViewId") Long userViewId);

    /**
     * No generated-key option is set, so adminUserRole.id is not filled in after the insert.
     */
    @Insert("insert admin_user_role (view_id,user_id,role_id,status) values(#{viewId},#{userId},#{roleId},#{status})")
    void insert(AdminUserRole adminUserRole);

    /**
     * Overwrites all four columns from the object, matched on the primary key id.
     */
    @Update("update admin_user_role set view_id=#{viewId},user_id=#{userId},role_id=#{roleId},status=#{status} where id = #{id}")
    void update(AdminUserRole adminUserRole);

    @Update("update admin_user_role set status=9 where user_id=#{userViewId}")
    void del(@Param("userViewId") Long userViewId);

    /**
     * count always yields a row, so a role with no active users gives 0 rather than null.
     */
    @Select("select count(user_id) from admin_user_role where role_id = #{roleView} and status = 1")
    Integer countUserNum(@Param("roleView") Long roleView);

    @Select("select user_id from admin_user_role where role_id = #{roleView} and status = 1")
    List<Long> adminUserList(@Param("roleView") Long viewId);

}
