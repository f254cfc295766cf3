package com.elletor.gsf.core.repository;

import com.elletor.gsf.core.model.Entity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * An interface declare general entity storage logics, most of them is the to use of the JPA interfaces in Spring Data.
 *
 */
@NoRepositoryBean
public interface GeneralRepository<T extends Entity> extends JpaRepository<T, Long>, JpaSpecificationExecutor<T> {
}
