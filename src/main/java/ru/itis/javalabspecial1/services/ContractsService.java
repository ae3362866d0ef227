/*
 * Declares the operation that inserts a given number of generated test contracts.
 */
package ru.itis.javalabspecial1.services;

public interface ContractsService {
    void addTestTasks(Long count);
}
