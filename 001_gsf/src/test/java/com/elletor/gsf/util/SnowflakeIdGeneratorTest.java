package com.elletor.gsf.util;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class SnowflakeIdGeneratorTest {

    @Test
    void idsStayUniqueAndIncreasingWhenTheSequenceOfAMillisecondRunsOut() {
        SnowflakeIdGenerator generator = new SnowflakeIdGenerator();
        long last = 0;
        for (int i = 0; i < 20000; i++) {
            long id = (Long) generator.generate(null, null);
            assertThat(id).isGreaterThan(last);
            last = id;
        }
    }
}
