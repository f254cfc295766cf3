/*
 * Calls the generator directly, without Hibernate.
 */
package com.elletor.gsf.util;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class SnowflakeIdGeneratorTest {

    @Test
    void idsStayUniqueAndIncreasingWhenTheSequenceOfAMillisecondRunsOut() {
        SnowflakeIdGenerator generator = new SnowflakeIdGenerator();
        // 100000 ids far exceed the 4096 sequence values of one millisecond, forcing the wait for
        // the next millisecond.
        long[] ids = new long[100000];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = (Long) generator.generate(null, null);
        }
        assertThat(ids).isSorted().doesNotHaveDuplicates();
    }
}
