/*
 * Declares the ScheduleTimes bean and holds a helper that fills the contracts table with sample
 * rows.
 */
package ru.itis.javalabspecial1.configurations;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.itis.javalabspecial1.entities.Contract;
import ru.itis.javalabspecial1.repositories.ContractsRepository;
import ru.itis.javalabspecial1.shedule.ScheduleTimes;

@Configuration
@SuppressWarnings("unused")
public class AppConfig {
    @Bean
    public ScheduleTimes scheduleTimes(){
        ScheduleTimes scheduleTimes = new ScheduleTimes();
        // chekTimes runs once here, while the bean is being built at context startup and before it
        // is handed to anything.
        scheduleTimes.chekTimes();
        return scheduleTimes;
    }

    public String getSt(ContractsRepository contractsRepository){
        final long time = System.currentTimeMillis();
        // Completion dates are epoch seconds: now plus 5 to 35, since nextInt(31) yields 0 to 30.
        final long seconds = TimeUnit.SECONDS.convert(time, TimeUnit.MILLISECONDS);
        final Random random = new Random();
        for (int i = 0; i < 1000; i++) {
            Contract contract = Contract.builder().amount(100d)
                    .completionDate(seconds + 5 + random.nextInt(30 + 1))
                    .percent(0.2d).isExecuted(false).name("test" + i).build();
            contractsRepository.save(contract);
        }
        return "a";
    }
}
