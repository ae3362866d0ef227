/*
 * Pairs a completion time with how many contracts fall due at it.
 */
package ru.itis.javalabspecial1.entities;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ContractInfo {

    private Long time;

    private Long count;

}
