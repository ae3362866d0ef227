package ru.itis.javalabspecial1.shedule;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;

import ru.itis.javalabspecial1.disposer.Disposer;
import ru.itis.javalabspecial1.entities.ContractInfo;
import ru.itis.javalabspecial1.repositories.ContractsRepository;

public class ScheduleTimes {

    @Autowired
    private ContractsRepository contractsRepository;

    @Autowired
    private Disposer disposer;

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private long nextLeftBorder;

    /**
     * Запускает задачу, которая каждые 10 секунд ищет контракты со сроком через 5–15 секунд
     * и передает их диспозеру
     */
    public void chekTimes() {
        Runnable checkTime = () -> {
            long time = System.currentTimeMillis();
            long seconds = TimeUnit.SECONDS.convert(time, TimeUnit.MILLISECONDS);
            // The first window is [now+5, now+15); each later one starts where the last ended, so a
            // run that fires a little early or late neither skips nor repeats a second.
            long leftBorder = nextLeftBorder > 0 ? nextLeftBorder : seconds + 5;
            long rightBorder = seconds + 15;
            nextLeftBorder = rightBorder;
            System.out.println(leftBorder + " - " + rightBorder);
            List<ContractInfo> contractInfoList = contractsRepository.findAllContractExecutionInfo(leftBorder,rightBorder);
            // Empty windows send nothing.
            if(contractInfoList.size()>0){
                disposer.sendTask(contractInfoList);
            }
        };
       // Runs first after 1 second, then every 10. A thrown exception stops later runs, and each
       // call schedules another task.
       scheduler.scheduleAtFixedRate(checkTime,1,10,TimeUnit.SECONDS);
    }
}
