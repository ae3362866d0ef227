/*
 * Tests of the contract repository's queries by completion date against a fixed set of five
 * contracts saved before each test. The contracts sit on either side of a 1000 to 1002 window and
 * include one executed contract. The tests pin the border rules: the count query includes the left
 * border and excludes the right, the times query is distinct and skips executed contracts, and the
 * lookup by date matches exactly.
 */
package ru.itis.javalabspecial1.repositories;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

import ru.itis.javalabspecial1.entities.Contract;
import ru.itis.javalabspecial1.entities.ContractInfo;

// Dates near 1000 epoch seconds lie far from any window the scheduler looks at; each test rolls back.
@SpringBootTest
@Transactional
class ContractsRepositoryTest {

    @Autowired
    private ContractsRepository contractsRepository;

    @BeforeEach
    void saveContracts() {
        // 999 lies left of the window, 1000 holds two contracts, 1001 holds the executed one, and
        // 1002 sits on the right border.
        save("before", 999L, false);
        save("left1", 1000L, false);
        save("left2", 1000L, false);
        save("executed", 1001L, true);
        save("right", 1002L, false);
    }

    private void save(String name, Long date, Boolean executed) {
        contractsRepository.save(Contract.builder().name(name).completionDate(date)
                .amount(100D).percent(0.2).isExecuted(executed).build());
    }

    @Test
    void findAllContractExecutionInfoCountsEachDateFromLeftBorderUpToRightBorder() {
        List<ContractInfo> infoList = contractsRepository.findAllContractExecutionInfo(1000L, 1002L);
        // List equality depends on order, so the result is sorted by time first.
        infoList.sort(Comparator.comparing(ContractInfo::getTime));
        // 999 and 1002 fall outside the window, and the executed contract at 1001 is still
        // counted.
        assertEquals(List.of(new ContractInfo(1000L, 2L), new ContractInfo(1001L, 1L)), infoList);
    }

    @Test
    void getTimesGivesDistinctUnexecutedDatesBeforeInterval() {
        // 1000 appears once despite two contracts, 1001 is excluded because it is executed, and
        // 1002 is excluded at the bound.
        assertEquals(Set.of(999L, 1000L), contractsRepository.getTimes(1002L));
    }

    @Test
    void getContractByCompletionDateMatchesTheDateExactly() {
        // The executed contract is returned, so this lookup ignores the executed flag.
        List<Contract> contracts = contractsRepository.getContractByCompletionDate(1001L);
        assertEquals(1, contracts.size());
        assertEquals("executed", contracts.get(0).getName());
    }
}
