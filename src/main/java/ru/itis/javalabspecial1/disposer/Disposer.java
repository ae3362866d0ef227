/*
 * Contract for spreading contract work over registered consumer servers: registration first, then
 * dispatch of task batches.
 */
package ru.itis.javalabspecial1.disposer;

import java.util.List;

import ru.itis.javalabspecial1.entities.ContractInfo;
import ru.itis.javalabspecial1.json.ConsumerServerInfo;

public interface Disposer {

    void addNewServer(ConsumerServerInfo info);

    void sendTask(List<ContractInfo> infoList);

}
