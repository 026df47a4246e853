/*
 * Smoke test over the real context. A GET on the health endpoint must answer HTTP 200 with a body
 * whose code is 200.
 */
package com.valriria.server;

import org.junit.jupiter.api.Test;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class HealthCheckTest extends IntegrationTest {

    @Test
    void healthCheckAnswersWhenTheDatabaseIsUp() throws Exception {
        // content().json compares leniently, so other fields in the body do not fail the test;
        // only code must match.
        mockMvc.perform(get("/api/health_check"))
                .andExpect(status().isOk())
                .andExpect(content().json("{\"code\":200}"));
    }
}
