/*
 * Serves the test page and accepts a count of test tasks to hand to ContractsService.
 */
package ru.itis.javalabspecial1.controllers;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

import ru.itis.javalabspecial1.services.ContractsService;

@Controller
public class InitPageController {

    @Autowired
    private ContractsService contractsService;

    @PostMapping(value = "/test")
    public void test(@RequestParam("count") Long count){
        contractsService.addTestTasks(count);
    }

    @GetMapping(value = "/test")
    public String getPage(){
        return "test";
    }

}
