/*
 * Publishes lists of contract execution records to a RabbitMQ queue as JSON. The constructor opens
 * one connection to the given host and a channel on it. sendTask serializes the list, reopens the
 * channel if it has closed, checks that the queue exists and publishes. Changing the queue name
 * redirects later sends.
 */
package ru.itis.javalabspecial1.producers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import ru.itis.javalabspecial1.entities.ContractExecutionInfo;

public class Producer {
    private ObjectMapper objectMapper = new ObjectMapper();
    private String queueName;

    private String host;

    private Channel channel;

    /**
     * Only the channel is kept; the connection is reached through it when the channel must be
     * reopened.
     */
    public Producer(String queueName, String host) throws IOException, TimeoutException {
        this.host = host;
        this.queueName = queueName;
        ConnectionFactory connectionFactory = new ConnectionFactory();
        connectionFactory.setHost(host);

        Connection connection = connectionFactory.newConnection();
        this.channel = connection.createChannel();
    }

    public void sendTask(List<ContractExecutionInfo> executionInfoList) throws IOException {
        // The whole list becomes one JSON array message, encoded with the platform default
        // charset.
        byte[] bytes = objectMapper.writeValueAsString(executionInfoList).getBytes();
        // Passive declare never creates the queue; if it is missing the broker closes this channel
        // and the call throws. The next call opens a new channel on the same connection.
        if (!channel.isOpen()) {
            channel = channel.getConnection().createChannel();
        }
        channel.queueDeclarePassive(queueName);
        // An empty exchange name selects the default exchange, which routes by queue name.
        channel.basicPublish("", queueName, null, bytes);
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }
}
