/*
 * Checks that a web layer set up with GsfDefaultWebMvcConfig writes a long as a JSON string while
 * an int stays a JSON number, by calling a small controller of the test through MockMvc.
 */
package com.elletor.gsf.config;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.WebMvcTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

@WebMvcTest
@Import({GsfDefaultWebMvcConfig.class, GsfDefaultWebMvcConfigTest.IdController.class})
class GsfDefaultWebMvcConfigTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void longIsWrittenAsJsonString() throws Exception {
        // 9007199254740993 is 2^53 + 1, above the integers an IEEE double holds exactly; the
        // strict match (true) fails if the id comes back as a number or extra fields appear.
        mockMvc.perform(get("/id"))
                .andExpect(content().json("{\"id\":\"9007199254740993\",\"count\":3}", true));
    }

    @RestController
    static class IdController {

        @GetMapping("/id")
        Map<String, Object> id() {
            return Map.of("id", 9007199254740993L, "count", 3);
        }
    }
}
