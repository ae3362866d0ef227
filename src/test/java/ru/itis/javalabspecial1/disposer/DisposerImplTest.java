/*
 * Unit tests for DisposerImpl.divideWork. It turns per-date contract counts into one list of
 * ContractExecutionInfo slices per registered server, and the expected lists show shares that
 * differ by at most one.
 */
package ru.itis.javalabspecial1.disposer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

import ru.itis.javalabspecial1.entities.ContractExecutionInfo;
import ru.itis.javalabspecial1.entities.ContractInfo;
import ru.itis.javalabspecial1.json.ConsumerServerInfo;

// Each addNewServer opens a channel to the RabbitMQ at localhost; nothing is sent.
class DisposerImplTest {

    private DisposerImpl disposerWith(int servers) {
        DisposerImpl disposer = new DisposerImpl();
        // host is set by reflection before addNewServer runs, since the channel each server opens
        // uses it.
        ReflectionTestUtils.setField(disposer, "host", "localhost");
        for (int i = 0; i < servers; i++) {
            disposer.addNewServer(new ConsumerServerInfo("server" + i));
        }
        return disposer;
    }

    private static ContractExecutionInfo info(long time, long offset, long limit) {
        ContractExecutionInfo info = new ContractExecutionInfo();
        info.setTime(time);
        info.setOffset(offset);
        info.setLimit(limit);
        return info;
    }

    @Test
    void divideWorkGivesEvenSharesAcrossDatesAndTheRemainderToTheFirst() {
        // Seven contracts over two servers give 4 and 3. The first server takes date 1 at offset 0
        // limit 2, date 2 at offset 0 limit 1, and date 3 at offset 1 limit 1. The second takes
        // date 2 at offset 1 limit 2 and date 3 at offset 0 limit 1.
        List<ContractInfo> infoList = new ArrayList<>(List.of(
                new ContractInfo(1L, 2L), new ContractInfo(2L, 3L), new ContractInfo(3L, 2L)));
        assertEquals(List.of(
                        List.of(info(1, 0, 2), info(2, 0, 1), info(3, 1, 1)),
                        List.of(info(2, 1, 2), info(3, 0, 1))),
                disposerWith(2).divideWork(infoList));
    }

    @Test
    void divideWorkHandsTheRemainderOfOneDateOutOneAtATime() {
        // Five contracts of one date over three servers go out round-robin, one at a time. The
        // servers get offsets 0 and 3, 1 and 4, and 2.
        List<ContractInfo> infoList = new ArrayList<>(List.of(new ContractInfo(1L, 5L)));
        assertEquals(List.of(
                        List.of(info(1, 0, 1), info(1, 3, 1)),
                        List.of(info(1, 1, 1), info(1, 4, 1)),
                        List.of(info(1, 2, 1))),
                disposerWith(3).divideWork(infoList));
    }
}
