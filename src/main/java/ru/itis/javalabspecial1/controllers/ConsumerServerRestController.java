/*
 * Lets consumer servers register over HTTP: POST /connect passes the posted queue name to the
 * Disposer, which adds a producer for it so later task batches are shared with that queue too.
 */
package ru.itis.javalabspecial1.controllers;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

import ru.itis.javalabspecial1.disposer.Disposer;
import ru.itis.javalabspecial1.json.ConsumerServerInfo;

@Controller
public class ConsumerServerRestController {

    @Autowired
    private Disposer disposer;

    @PostMapping(value = "/connect")
    public ResponseEntity<String> addServer(@RequestBody ConsumerServerInfo consumerServerInfo){
        System.out.println(consumerServerInfo.getQueueName());
        disposer.addNewServer(consumerServerInfo);
        // If the Disposer throws, this line is not reached and Spring reports the error instead of
        // "added".
        return ResponseEntity.ok("added");
    }

    @GetMapping(value = "/connect")
    public String addServer1(){
        return "test";
    }

}
