/*
 * Keeps one Producer per registered consumer queue and splits each batch of contract work into
 * near-equal slices, one per producer. Both interface methods are synchronized on this instance,
 * so the producer list cannot change while a batch is divided and sent. sendTask sums the counts
 * only for logging, calls divideWork, then hands slice i to the i-th producer in registration
 * order.
 */
package ru.itis.javalabspecial1.disposer;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.itis.javalabspecial1.entities.ContractExecutionInfo;
import ru.itis.javalabspecial1.entities.ContractInfo;
import ru.itis.javalabspecial1.json.ConsumerServerInfo;
import ru.itis.javalabspecial1.producers.Producer;

@Component
public class DisposerImpl implements Disposer {

    /**
     * Host from consumer.host, given to every Producer together with its queue name.
     */
    @Value("${consumer.host}")
    private String host;

    private final List<Producer> producerList = new LinkedList<>();

    @Override
    public synchronized void addNewServer(ConsumerServerInfo consumerServerInfo) {
        try {
            Producer producer = new Producer(consumerServerInfo.getQueueName(), host);
            producerList.add(producer);
        } catch (IOException | TimeoutException e){
            System.out.println(e);
            // Construction failures reach the caller as IllegalArgumentException, and no producer
            // is added.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public synchronized void sendTask(List<ContractInfo> contractInfoList) {
        long sum = 0;
        for (ContractInfo contractInfo : contractInfoList){
            sum += contractInfo.getCount();
        }
        System.out.println(sum);
        // With no producers the batch is dropped, and this check also keeps divideWork from
        // dividing by zero.
        if (producerList.size() > 0){
            List<List<ContractExecutionInfo>> lists = divideWork(contractInfoList);
            int i = 0;
            for (Producer producer : producerList){
                try {
                    // divideWork returns exactly one list per producer in the list's order, so
                    // lists.get(i) stays in range and matches this producer.
                    producer.sendTask(lists.get(i));
                } catch (IOException e){
                    // A failed send is only logged; the remaining producers still get their slices
                    // and the failed slice is not retried.
                    System.out.println(Arrays.toString(Thread.currentThread().getStackTrace()));
                }
                i++;
            }
        }
    }

    /**
     * Gives each producer sum / n units and the first sum % n producers one more, as pieces of
     * limit, offset and time, consuming the input list in place. Example: counts [5, 3] and 3
     * producers give div 2 and balance 2; producers 0, 1 and 2 get (offset 0, limit 2), (2, 2) and
     * (4, 1) plus (0, 1) of the second contract, then extras (1, 1) and (2, 1) go to producers 0
     * and 1.
     */
    public List<List<ContractExecutionInfo>> divideWork(List<ContractInfo> contractInfoList){
        long sum = 0;
        for (ContractInfo contractInfo : contractInfoList){
            sum += contractInfo.getCount();
        }
        long div = sum / producerList.size();
        long balance = sum % producerList.size();
        List<List<ContractExecutionInfo>> res = new LinkedList<>();

        // Offset within the contract at the head of the list; it carries across producers so a
        // split contract continues where the previous slice stopped.
        long start = 0;

        for (int i = 0; i < producerList.size(); i++){
            long remains = div;
            List<ContractExecutionInfo> oneServerContracts = new LinkedList<>();
            // Needs the list non-empty while remains is positive, which holds because the shares
            // never exceed the summed counts.
            while (remains > 0){
                ContractInfo contractInfo = contractInfoList.get(0);
                if (remains < contractInfo.getCount()){
                    ContractExecutionInfo contractExecutionInfo = new ContractExecutionInfo();
                    contractExecutionInfo.setLimit(remains);
                    contractExecutionInfo.setOffset(start);
                    contractExecutionInfo.setTime(contractInfo.getTime());
                    oneServerContracts.add(contractExecutionInfo);
                    contractInfo.setCount(contractInfo.getCount() - remains);
                    start += remains;
                    remains = 0;
                } else if (remains == contractInfo.getCount()){
                    ContractExecutionInfo contractExecutionInfo = new ContractExecutionInfo();
                    contractExecutionInfo.setLimit(remains);
                    contractExecutionInfo.setOffset(start);
                    contractExecutionInfo.setTime(contractInfo.getTime());
                    oneServerContracts.add(contractExecutionInfo);
                    // The head contract is used up, so the next one starts at offset 0.
                    start = 0;
                    remains = 0;
                    contractInfoList.remove(0);
                } else {
                    ContractExecutionInfo contractExecutionInfo = new ContractExecutionInfo();
                    contractExecutionInfo.setLimit(contractInfo.getCount());
                    contractExecutionInfo.setOffset(start);
                    contractExecutionInfo.setTime(contractInfo.getTime());
                    oneServerContracts.add(contractExecutionInfo);
                    start = 0;
                    remains -= contractInfo.getCount();
                    contractInfoList.remove(0);
                }
            }
            res.add(oneServerContracts);
        }

        // balance is below n, so res.get(i) exists; each extra unit comes from the head contract.
        for (int i = 0; i < balance; i++){
            ContractInfo contractInfo = contractInfoList.get(0);
            ContractExecutionInfo contractExecutionInfo = new ContractExecutionInfo();
            contractExecutionInfo.setLimit(1L);
            contractExecutionInfo.setOffset(start);
            contractExecutionInfo.setTime(contractInfo.getTime());
            contractInfo.setCount(contractInfo.getCount() - 1);
            if (contractInfo.getCount() == 0){
                start = 0;
                contractInfoList.remove(0);
            } else {
                start += 1;
            }
            List<ContractExecutionInfo> infoList = res.get(i);
            infoList.add(contractExecutionInfo);
        }
        return res;
    }

}
