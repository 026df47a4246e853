/*
 * Maps admin_user_shop rows, which link an admin user id to shop ids with a status. Links are
 * added one per insert and switched as a group by setting the status for an admin user.
 * getShopListByAdminUserId reads back only links with status 1.
 */
package com.valriria.server.dao;

import com.valriria.ucetner.model.AdminUserShop;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Repository;

@Repository
public interface AdminUserShopDao {

    String ALL = "id,admin_user_id,shop_id,create_time,update_time,status";

    /**
     * Rows already at the target status are skipped, so only changed rows are written.
     */
    @Update("update admin_user_shop set status = #{status} where admin_user_id = #{adminUserId} and status != #{status}")
    void updateStatusByAdminUserId(@Param("status") Integer status, @Param("adminUserId") Long adminUserId);

    @Insert("insert into admin_user_shop(admin_user_id,shop_id,status) values(#{adminUserId},#{shopId},#{status})")
    @Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "id")
    int insert(AdminUserShop adminUserShop);

    @Select("select shop_id from admin_user_shop where admin_user_id = #{adminUserId} and status = 1")
    List<Long> getShopListByAdminUserId(@Param("adminUserId") Long adminUserId);


    /**
     * Distinct admin user ids across all rows, whatever their status.
     */
    @Select("select distinct admin_user_id from admin_user_shop")
    List<Long> testLong();

    /**
     * Moves every link, of any status, from adminUserId to adminUserIdtwo.
     */
    @Update("UPDATE admin_user_shop SET admin_user_id = #{adminUserIdtwo} WHERE admin_user_id = #{adminUserId}")
    void testLongtwo(@Param("adminUserId") Long adminUserId,@Param("adminUserIdtwo") Long adminUserIdtwo);

}
