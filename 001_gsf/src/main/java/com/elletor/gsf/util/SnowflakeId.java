/*
 * Hibernate id generator annotation: an id marked with it gets its values from
 * SnowflakeIdGenerator.
 */
package com.elletor.gsf.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.hibernate.annotations.IdGeneratorType;

@IdGeneratorType(SnowflakeIdGenerator.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface SnowflakeId {

}
