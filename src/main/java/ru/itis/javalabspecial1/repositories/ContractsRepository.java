/*
 * Spring Data JPA queries over Contract rows keyed by completionDate, a count of seconds. One
 * lists the distinct due times of unexecuted contracts before a bound, one fetches every contract
 * due at an exact time, and one counts contracts per due time within a window.
 */
package ru.itis.javalabspecial1.repositories;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.itis.javalabspecial1.entities.Contract;
import ru.itis.javalabspecial1.entities.ContractInfo;

@Repository
public interface ContractsRepository extends JpaRepository<Contract, Long> {

    /**
     * The parameter is an absolute time bound, not a length; returning a Set collapses equal due
     * times.
     */
    @Transactional
    @Modifying(clearAutomatically = true)
    @Query("SELECT c.completionDate FROM Contract c WHERE (c.isExecuted = false) and (c.completionDate < :interval)")
    Set<Long> getTimes(@Param("interval") Long interval);

    @Transactional
    @Modifying(clearAutomatically = true)
    @Query("SELECT c FROM Contract c WHERE c.completionDate=:date")
    List<Contract> getContractByCompletionDate(@Param("date") Long date);

    /**
     * The window is half-open: borders 100 and 110 cover times 100 through 109, giving one
     * ContractInfo per distinct time with its count.
     */
    @Transactional
    @Modifying(clearAutomatically = true)
    @Query("SELECT new ru.itis.javalabspecial1.entities.ContractInfo(c.completionDate, count(c)) FROM Contract c WHERE (c.completionDate >= :leftBorder) and (c.completionDate < :rightBorder) group by c.completionDate")
    List<ContractInfo> findAllContractExecutionInfo(@Param("leftBorder") Long leftBorder, @Param("rightBorder") Long rightBorder);
}
