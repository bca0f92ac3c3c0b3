/*
 * Command-line driver that calls each Client account, sending and top-up operation once, in order,
 * with the same credentials and prints each result.
 */
package sms.api.client.v1;

public class Test {

public static void main(String[] args){
        if (args.length < 8) {
            System.out.println("usage: Test username password senderId recipient[,recipient...] message subUser client numberOfSMS");
            return;
        }
        // The first recipient goes to sendTextOne and the full list to sendTextMany, so the first
        // recipient is messaged twice. Arguments 5 and 6 name the sub-account and client, and
        // argument 7 is the count used by both top-ups.
        final String[] recipients = args[3].split(",");
        System.out.println(Client.login(args[0], args[1]));
        System.out.println(Client.queryBalance(args[0], args[1]));
        System.out.println(Client.sendTextOne(args[0], args[1], args[2], recipients[0], args[4]));
        System.out.println(Client.sendTextMany(args[0], args[1], args[2], recipients, args[4]));
        System.out.println(Client.querySubUsers(args[0], args[1]));
        System.out.println(Client.queryClients(args[0], args[1]));
        System.out.println(Client.subUserTopUp(args[0], args[1], args[5], args[7]));
        System.out.println(Client.resellerTopUp(args[0], args[1], args[6], args[7]));
    }}
