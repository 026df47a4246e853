/*
 * Checks that saving an employee certification first creates a record and then updates that record
 * by view id within its tenant. It also checks that a status update removes the record from the
 * by-user lookup while the by-admin lookup still returns it.
 */
package com.valriria.server.service;

import com.valriria.server.IntegrationTest;
import com.valriria.ucetner.dto.EmployeeCertificationInfoDto;
import com.valriria.ucetner.model.EmployeeCertificationInfo;
import com.valriria.ucetner.service.EmployeeCertificationInfoService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;

class EmployeeCertificationServiceTest extends IntegrationTest {

    @Autowired
    private EmployeeCertificationInfoService service;

    @Test
    void saveMakesANewRecordThenUpdatesItByViewId() {
        long tenant = unique();
        EmployeeCertificationInfoDto dto = new EmployeeCertificationInfoDto();
        dto.setTenantId(tenant);
        dto.setAdminViewId("77");
        dto.setUserId(5L);
        // The dto has no view id, so save creates a row and assigns one.
        EmployeeCertificationInfo saved = service.save(dto).getData();
        assertThat(saved.getViewId()).isNotBlank();
        assertThat(service.getListByTenantIdAndAdminUserViewId(tenant, "77").getUserId()).isEqualTo(5L);

        // With the saved view id set, save updates the same row (same id), and the row reads back
        // with certification status 1.
        dto.setViewId(saved.getViewId());
        dto.setUserId(6L);
        assertThat(service.save(dto).getCode()).isEqualTo(200);
        EmployeeCertificationInfo found = service.getByTenantIdAndUserId(tenant, 6L);
        assertThat(found.getId()).isEqualTo(saved.getId());
        assertThat(found.getEmployeeCertificationInfoStatus()).isEqualTo(1);

        // The same view id under another tenant is refused with code 500.
        dto.setTenantId(tenant + 1);
        assertThat(service.save(dto).getCode()).isEqualTo(500);
    }

    @Test
    void statusUpdateHidesTheRecordFromTheUserLookup() {
        long tenant = unique();
        EmployeeCertificationInfoDto dto = new EmployeeCertificationInfoDto();
        dto.setTenantId(tenant);
        dto.setAdminViewId("78");
        dto.setUserId(7L);
        Long id = service.save(dto).getData().getId();

        // Returns the count of rows changed: 1 here.
        assertThat(service.updateStatusOrEmployeeCertificationInfoStatusById(id, 0, 0)).isEqualTo(1);
        assertThat(service.getByTenantIdAndUserId(tenant, 7L)).isNull();
        EmployeeCertificationInfo row = service.getListByTenantIdAndAdminUserViewId(tenant, "78");
        assertThat(row.getStatus()).isZero();
        assertThat(row.getEmployeeCertificationInfoStatus()).isZero();
        // A null status with certification status 1 changes no row.
        assertThat(service.updateStatusOrEmployeeCertificationInfoStatusById(id, null, 1)).isZero();
    }
}
