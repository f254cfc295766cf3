package com.elletor.example;

import com.elletor.gsf.config.GsfDefaultWebMvcConfig;
import com.elletor.license.client.LicenseClient;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * Example host service of the two libraries: a note list on gsf, with the licence client.
 */
@SpringBootApplication
@Import({GsfDefaultWebMvcConfig.class, LicenseClient.class})
public class ExampleApplication {

    // Both imported classes lie outside com.elletor.example and so outside its component scan;
    // @Import registers them.
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

}
