/*
 * End-to-end tests that drive the running application through MockMvc, the contracts repository
 * and a RabbitMQ broker on its default connection settings. GET and POST on /test check the count
 * form, and that a POST saves that many contracts due about ten minutes later. The dispatch test
 * needs its steps in order. It declares and purges the queues, then registers them through
 * /connect, then saves contracts due shortly. Last, it polls each queue for the JSON lists of
 * ContractExecutionInfo that the scheduler sends out.
 */
package ru.itis.javalabspecial1;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

import ru.itis.javalabspecial1.entities.Contract;
import ru.itis.javalabspecial1.entities.ContractExecutionInfo;
import ru.itis.javalabspecial1.entities.ContractInfo;
import ru.itis.javalabspecial1.repositories.ContractsRepository;

@SpringBootTest
@AutoConfigureMockMvc
class JavaLabSpecial1ApplicationTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ContractsRepository contractsRepository;

    /**
     * Sums the per-date counts over the window from now + 600 up to, but not including, now + 632,
     * as the repository test shows the right border is exclusive. The 32 seconds absorb the delay
     * between taking now and the POST. For example, now = 1000 covers 1600 to 1631.
     */
    private long dueInTenMinutes(long now) {
        return contractsRepository.findAllContractExecutionInfo(now + 600, now + 632).stream()
                .mapToLong(ContractInfo::getCount).sum();
    }

    @Test
    void testPageShowsTheCountForm() throws Exception {
        mockMvc.perform(get("/test"))
                .andExpect(status().isOk())
                .andExpect(content().string(containsString("name=\"count\"")));
    }

    @Test
    @Transactional
    void postTestSavesCountContractsDueInTenMinutes() throws Exception {
        // Epoch seconds, the same unit as completionDate.
        long now = System.currentTimeMillis() / 1000;
        long before = dueInTenMinutes(now);
        mockMvc.perform(post("/test").param("count", "3"))
                .andExpect(status().isOk())
                .andExpect(content().string(containsString("name=\"count\"")));
        // Exactly the three posted contracts landed in the window.
        assertEquals(before + 3, dueInTenMinutes(now));
        // Without count the request is rejected with 400, and the unchanged sum proves nothing was
        // saved; @Transactional rolls back the three saved above.
        mockMvc.perform(post("/test")).andExpect(status().isBadRequest());
        assertEquals(before + 3, dueInTenMinutes(now));
    }

    @Test
    void dueContractsAreSplitOverTheRegisteredQueues() throws Exception {
        try (Connection connection = new ConnectionFactory().newConnection()) {
            Channel channel = connection.createChannel();
            // The first queue is missing on the broker: its share is lost, and the others still get theirs in each run.
            channel.queueDelete("dispatch-test-missing");
            List<String> queues = List.of("dispatch-test-1", "dispatch-test-2");
            for (String queue : queues) {
                // Non-durable, non-exclusive, not auto-deleted. Purging drops messages left by
                // earlier runs, which would otherwise be read as this run's lists.
                channel.queueDeclare(queue, false, false, false, null);
                channel.queuePurge(queue);
            }
            // The missing queue is registered first, so it receives the first share of each split.
            for (String queue : List.of("dispatch-test-missing", queues.get(0), queues.get(1))) {
                mockMvc.perform(post("/connect").contentType(MediaType.APPLICATION_JSON)
                                .content("{\"queueName\":\"" + queue + "\"}"))
                        .andExpect(status().isOk())
                        .andExpect(content().string("added"));
            }
            // Twenty seconds ahead gives the scheduler time to pick the contracts up as due.
            long due = System.currentTimeMillis() / 1000 + 20;
            List<Contract> contracts = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                // Integer division puts contracts 0 to 4 at due and 5 to 9 at due + 15; for
                // example, i = 7 gives 7 / 5 * 15 = 15.
                contracts.add(contractsRepository.save(Contract.builder().name("due" + i).completionDate(due + i / 5 * 15)
                        .amount(100D).percent(0.2).isExecuted(false).build()));
            }
            for (long time : new long[]{due, due + 15}) {
                long limits = 0;
                for (String queue : queues) {
                    GetResponse response = null;
                    // Polls once a second for up to 40 seconds; autoAck true removes the message
                    // as it is read.
                    for (int i = 0; i < 40 && response == null; i++) {
                        Thread.sleep(1000);
                        response = channel.basicGet(queue, true);
                    }
                    assertNotNull(response, queue + " got no list");
                    // Each list entry must belong to the batch checked now, and limits are summed
                    // over both existing queues.
                    for (ContractExecutionInfo info : new ObjectMapper().readValue(response.getBody(), ContractExecutionInfo[].class)) {
                        assertEquals(time, info.getTime());
                        limits += info.getLimit();
                    }
                }
                // Five contracts go out as 2, 2 and 1, and the missing queue's 2 are lost.
                assertEquals(3, limits);
            }
            // Without @Transactional the saved contracts persist, so they are removed by hand.
            contractsRepository.deleteAll(contracts);
        }
    }
}
