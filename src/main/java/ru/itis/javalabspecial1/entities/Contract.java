/*
 * JPA entity for one contract row; every column except the generated id is non-null, and the
 * Lombok builder is what AppConfig uses to create sample rows.
 */
package ru.itis.javalabspecial1.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Contract {

    @Id
    @GeneratedValue(strategy= GenerationType.IDENTITY)
    private Long id;

    @Column(nullable = false)
    private String name;

    /**
     * Epoch seconds, as set in AppConfig.
     */
    @Column(nullable = false)
    private Long completionDate;

    @Column(nullable = false)
    private Double amount;

    @Column(nullable = false)
    private Double percent;

    @Column(nullable = false)
    private Boolean isExecuted;
}
