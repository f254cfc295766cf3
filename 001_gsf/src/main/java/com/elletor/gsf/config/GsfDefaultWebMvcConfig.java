/*
 * Makes Spring MVC's JSON output write Long values as strings. Spring calls
 * extendMessageConverters with the already built converter list, and the ObjectMapper of each
 * Jackson converter in it gets the extra module.
 */
package com.elletor.gsf.config;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Web MVC config. <br>
 */
@Configuration
public class GsfDefaultWebMvcConfig implements WebMvcConfigurer {


    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        converters.forEach(converter -> {
            if (converter instanceof MappingJackson2HttpMessageConverter messageConverter) {
                SimpleModule module = new SimpleModule();
                // For example, 9007199254740993 is written as "9007199254740993", so JavaScript
                // clients do not round it to a nearby double.
                module.addSerializer(Long.class, new ToStringSerializer());

                messageConverter.getObjectMapper().registerModule(module);
            }
        });
    }

}
