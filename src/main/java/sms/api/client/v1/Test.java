package sms.api.client.v1;

public class Test {

public static void main(String[] args){
    }}
