// Stand-in for the app's server, which can't be had here. It answers the two requests that
// RetrofitClient sends, on this machine at RetrofitClient.BASE_URL, and keeps each user's bank
// details in memory while it runs. README says how to start it; the tests start it themselves.
import com.belmerio.retrofit.RetrofitClient
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

object BankServer {
    private val fields = listOf("bank_name", "ac_holder_name", "ac_number", "ifsc_code",
        "paytm_number", "google_pay_number", "phone_pay_number")
    private val saved = ConcurrentHashMap<String, JsonObject>()

    fun start(): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", URI(RetrofitClient.BASE_URL).port), 0)
        server.createContext("/getUserbankdetails") { exchange ->
            answer(exchange) { token, _, res ->
                res.add("payment_details", JsonArray().apply { saved[token]?.let { add(it) } })
                "Bank details found."
            }
        }
        server.createContext("/adduserbankdetails") { exchange ->
            answer(exchange) { token, req, _ ->
                saved[token] = JsonObject().apply { fields.forEach { add(it, req.get(it)) } }
                "Bank details saved."
            }
        }
        server.start()
        return server
    }

    /** Answers status false to a request with no user, else status true and handle's message. */
    private fun answer(exchange: HttpExchange, handle: (String, JsonObject, JsonObject) -> String) {
        val req = exchange.requestBody.reader().use { Gson().fromJson(it, JsonObject::class.java) }
        val token = req.get("unique_token")
        val res = JsonObject()
        if (token == null || token.isJsonNull) {
            res.addProperty("status", false)
            res.addProperty("msg", "Please sign in first.")
        } else {
            res.addProperty("status", true)
            res.addProperty("msg", handle(token.asString, req, res))
        }
        val body = res.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}

fun main() {
    BankServer.start()
    println("Bank server stand-in listening at ${RetrofitClient.BASE_URL}")
}
