package com.elletor.gsf;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Spring Boot configuration of the tests, in the place of a host service.
 */
@SpringBootApplication
public class GsfTestApplication {

}
