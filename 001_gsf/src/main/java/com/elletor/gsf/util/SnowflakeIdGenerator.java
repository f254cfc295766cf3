package com.elletor.gsf.util;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * Hibernate id generator of {@link SnowflakeId}. <br>
 * A snowflake id holds the milliseconds since {@link #EPOCH} in its high bits, then the node number, then a sequence
 * within the millisecond. Ids from one process are unique and increasing: when the sequence of a millisecond is used up,
 * it waits for the next millisecond.
 */
public class SnowflakeIdGenerator implements IdentifierGenerator {

    /**
     * 2024-01-01T00:00:00Z
     */
    private static final long EPOCH = 1704067200000L;

    private static final long NODE_BITS = 10L;

    private static final long SEQUENCE_BITS = 12L;

    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private static final long NODE_ID = 0L;

    private static long lastTimestamp = -1L;

    private static long sequence = 0L;

    @Override
    public Object generate(SharedSessionContractImplementor session, Object object) {
        return nextId();
    }

    private static synchronized long nextId() {
        // If the clock steps back, the last timestamp is kept, so ids still increase and the
        // sequence carries on within that millisecond.
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (timestamp == lastTimestamp) {
            // The sequence has 12 bits, 4096 ids per millisecond; wrapping to 0 means it is used
            // up, so this spins until a later millisecond.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // For example, 1000 ms after EPOCH with sequence 5: 1000 << 22 | 5 = 4194304005.
        return ((timestamp - EPOCH) << (NODE_BITS + SEQUENCE_BITS)) | (NODE_ID << SEQUENCE_BITS) | sequence;
    }

}
