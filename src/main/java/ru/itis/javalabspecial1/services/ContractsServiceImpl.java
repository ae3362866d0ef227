/*
 * Fills the contract table with unexecuted test contracts that fall due shortly, saving each one
 * separately through the repository.
 */
package ru.itis.javalabspecial1.services;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.itis.javalabspecial1.entities.Contract;
import ru.itis.javalabspecial1.repositories.ContractsRepository;

@Service
public class ContractsServiceImpl implements ContractsService {

    @Autowired
    private ContractsRepository contractsRepository;

    @Override
    public void addTestTasks(Long count) {
        long time = System.currentTimeMillis();
        // Completion dates are stored in whole seconds, so the milliseconds are truncated.
        long seconds = TimeUnit.SECONDS.convert(time, TimeUnit.MILLISECONDS);

        Random random = new Random();

        // count is unboxed at each comparison, so a null count throws NullPointerException.
        for (int i = 0; i < count; i++) {
            // nextInt(31) yields 0 to 30, so at now=1000 the dates fall in 1600..1630; names run
            // test0, test1 and so on.
            Contract contract = Contract.builder()
                    .amount(100D)
                    .completionDate(seconds + 600 + random.nextInt(31))
                    .percent(0.2)
                    .isExecuted(false)
                    .name("test" + i)
                    .build();
            contractsRepository.save(contract);
        }

    }
}
