/*
 * Starts Spring Boot, which scans this package and its subpackages for the controllers, components
 * and configuration below.
 */
package ru.itis.javalabspecial1;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class JavaLabSpecial1Application {
    public static void main(String[] args) {
        SpringApplication.run(JavaLabSpecial1Application.class, args);
    }

}
