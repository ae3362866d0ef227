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

    /**
     * Запускает задачу, которая каждые 10 секунд ищет контракты со сроком через 5–15 секунд
     * и передает их диспозеру
     */
    public void chekTimes() {
        Runnable checkTime = () -> {
            long time = System.currentTimeMillis();
            long seconds = TimeUnit.SECONDS.convert(time, TimeUnit.MILLISECONDS);
            // The window [now+5, now+15) is as wide as the 10-second period. A run at 1000 covers
            // 1005 to 1014, and the next covers 1015 to 1024.
            long leftBorder = seconds + 5;
            long rightBorder = seconds + 15;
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
