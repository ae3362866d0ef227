/*
 * A unit of work: a completion time plus an offset and limit into that time's contracts.
 */
package ru.itis.javalabspecial1.entities;

import lombok.Data;

@Data
public class ContractExecutionInfo {

    private Long time;

    private Long offset;

    private Long limit;

}
