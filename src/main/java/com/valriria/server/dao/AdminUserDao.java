/*
 * Maps admin_user rows with annotated MyBatis statements: it inserts rows, looks them up by
 * view_id, id or username, changes status, and runs a full update that leaves the password alone.
 * Most selects share the ALL column list, so each one fills the same AdminUser fields. getList
 * builds its SQL at runtime through the nested provider class, which MyBatis calls with the named
 * parameters collected in a map. Rows are reached both by the numeric id and by view_id.
 * updateStatusById matches on view_id and records the acting user's view_id in modifier.
 */
package com.valriria.server.dao;

import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.utils.StringUtil;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Repository;

@Repository
public interface AdminUserDao {
    /**
     * Column list shared by the selects; creator and modifier are not in it, so those fields stay
     * unset on loaded objects even though insert writes them.
     */
    String ALL = "id,view_id,username,nickname,phone,password,type,token,shop_id,tenant_id,update_time,create_time,status,if_push";

    @Insert("insert into admin_user(view_id,username,nickname,phone,password,type,token,shop_id,tenant_id,status,if_push,creator,modifier) " +
            "values(#{viewId},#{username},#{nickname},#{phone},#{password},#{type},#{token},#{shopId},#{tenantId},#{status},#{ifPush},#{creator},#{modifier})")
    @Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "id")
    int insert(AdminUser adminUser);

    @Select("select " + ALL + " from admin_user where view_id = #{viewId}")
    AdminUser getByViewId(@Param("viewId") Long viewId);

    /**
     * With limit 1 and no ordering, which row comes back when several share a username and status
     * is up to the database.
     */
    @Select("select " + ALL + " from admin_user where username = #{username} and status=#{status} limit 1")
    AdminUser getByName(@Param("username") String username, @Param("status") int status);

    @SelectProvider(type = sqlProvider.class, method = "getList")
    List<AdminUser> getList(@Param("tenantId") Long tenantId, @Param("status") String status, @Param("selectText") String selectText);

    @Update("update admin_user set status = #{status},modifier = #{adminUserViewId} where view_id = #{userViewId}")
    void updateStatusById(@Param("status") Integer status, @Param("userViewId") Long userViewId, @Param("adminUserViewId") Long adminUserViewId);

    @Select("select " + ALL + " from admin_user where id = #{id}")
    AdminUser getById(@Param("id") Long id);

    @Select("select view_id from admin_user where id = #{id}")
    Long gettest(@Param("id") Long id);

    /**
     * Each listed column, status included, is overwritten from the object, so null fields are
     * written as null; password, creator and modifier are not touched.
     */
    @Update("update admin_user set view_id =#{viewId},username =#{username},nickname=#{nickname}," +
            "phone=#{phone},type=#{type},token=#{token},shop_id=#{shopId},tenant_id=#{tenantId},status =#{status},if_push = #{ifPush} where id= #{id}")
    void updateIgnorePassword(AdminUser adminUser);

    class sqlProvider {

        /**
         * tenantId is written into the SQL as a number, while selectText stays a #{} placeholder
         * that MyBatis binds as a parameter; status and selectText must be non-null because
         * toString is called on them.
         */
        public static String getList(Map<String, Object> map) {
            long tenantId = StringUtil.toLongValue(map.get("tenantId"));
            String status = map.get("status").toString();
            String selectText = map.get("selectText").toString();
            StringBuilder sql = new StringBuilder();
            sql.append("select " + ALL + " from admin_user where tenant_id=" + tenantId);
            // Every character except digits, commas and minus signs is removed first, so status
            // "1, 2a" yields " and status in(1,2)".
            if (StringUtil.isNotBlank(status)) {
                // status is a comma separated list of numbers
                sql.append(" and status in("+status.replaceAll("[^0-9,\\-]", "")+")");
            } else {
                // A blank status lists every row whose status is above -1.
                sql.append(" and status > -1");
            }
            if (StringUtil.isNotBlank(selectText)) {
                // Matches selectText anywhere inside username or nickname.
                sql.append(" and (username like concat('%', #{selectText}, '%') or nickname like concat('%', #{selectText}, '%'))");
            }
            // Highest ids come first.
            sql.append(" order by id desc");
            return sql.toString();
        }

    }

}
