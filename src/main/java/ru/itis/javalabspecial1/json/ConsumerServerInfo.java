/*
 * Request body of POST /connect, naming the queue a new Producer is built for.
 */
package ru.itis.javalabspecial1.json;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
public class ConsumerServerInfo {

    private String queueName;

}
