package net.obrilin.cardispo.v2;

public class AppConfig {
    // Server user register url
    public static String URL_REGISTER = "http://dispatch.example/distributor/index.php";
}
