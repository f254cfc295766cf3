/*
 * Saves three entities through a GeneralRepository, then checks the ids that SnowflakeIdGenerator
 * assigned and finds one entity back with a JPA Specification.
 */
package com.elletor.gsf.core.repository;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.orm.jpa.DataJpaTest;

import static org.assertj.core.api.Assertions.assertThat;

@DataJpaTest
class GeneralRepositoryTest {

    @Autowired
    private TestNoteRepository repository;

    @Test
    void savedEntitiesGetSnowflakeIdsAndSpecificationFindsThem() {
        List<TestNote> saved = repository.saveAll(List.of(new TestNote("a"), new TestNote("b"), new TestNote("c")));

        // Ids must follow save order, be unique and positive; positive because the high bits count
        // milliseconds since the generator's epoch.
        assertThat(saved).extracting(TestNote::getId).doesNotContainNull().isSorted().doesNotHaveDuplicates()
                .allMatch(id -> id > 0);
        // The lambda matches the text attribute against "b", so only the second note qualifies.
        TestNote found = repository.findOne((root, query, cb) -> cb.equal(root.get("text"), "b")).orElseThrow();
        assertThat(found.getId()).isEqualTo(saved.get(1).getId());
    }
}
