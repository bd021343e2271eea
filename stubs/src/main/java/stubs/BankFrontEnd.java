/*
 * Stand-in for the bank's front-end server. It listens on a port, reads one framed request per
 * connection (eight digits of byte length, '#', XML), answers from a data file of
 * <bank><account no="..."><row>...</row></account></bank> and closes the connection. hisDetail gets
 * the account's rows dated from startDate to endDate, todayDetail its rows dated today, one page of
 * pageSize rows from the page tag on; an unknown account gets an error code.
 * Usage: BankFrontEnd PORT DATA_FILE [PAGE_SIZE]
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class BankFrontEnd implements Runnable {
    private final ServerSocket serverSocket;
    private final Element bank;
    private final int pageSize;

    public BankFrontEnd(int port, String dataFile, int pageSize) throws Exception {
        this.bank = new SAXBuilder().build(new File(dataFile)).getRootElement();
        this.pageSize = pageSize;
        this.serverSocket = new ServerSocket(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void run() {
        while (true) {
            try (Socket socket = serverSocket.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[9];
                in.readFully(head);
                byte[] xml = new byte[Integer.parseInt(new String(head, 0, 8, StandardCharsets.UTF_8))];
                in.readFully(xml);
                String reply = new XMLOutputter().outputString(answer(new SAXBuilder().build(
                        new ByteArrayInputStream(xml)).getRootElement().getChild("opReq")));
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(String.format("%08d#", body.length).getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                System.err.println("bank stand-in: " + e);
            }
        }
    }

    private Element answer(Element opReq) {
        Element param = opReq.getChild("reqParam");
        Element opRep = new Element("opRep");
        Element account = bank.getChildren("account").stream()
                .filter(a -> a.getAttributeValue("no").equals(param.getChildText("accountNo")))
                .findFirst().orElse(null);
        if (account == null) {
            opRep.addContent(new Element("retCode").setText("100001"));
            opRep.addContent(new Element("errMsg").setText("unknown account " + param.getChildText("accountNo")));
            return new Element("root").addContent(opRep);
        }
        boolean today = "todayDetail".equals(opReq.getChildText("opName"));
        String todayText = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String from = today ? todayText : param.getChildText("startDate");
        String to = today ? todayText : param.getChildText("endDate");
        List<Element> rows = account.getChildren("row").stream()
                .filter(r -> r.getChildText("transferDate").compareTo(from) >= 0
                        && r.getChildText("transferDate").compareTo(to) <= 0)
                .collect(Collectors.toList());
        String pageTag = param.getChildText("pageTag");
        int first = pageTag == null || pageTag.isEmpty() ? 1 : Integer.parseInt(pageTag);
        Element list = new Element("list");
        rows.stream().skip(first - 1L).limit(pageSize).forEach(r -> list.addContent(r.clone()));
        opRep.addContent(new Element("retCode").setText("000000"));
        opRep.addContent(new Element("errMsg").setText("success"));
        opRep.addContent(new Element("opResult")
                .addContent(new Element("totalNum").setText(String.valueOf(rows.size())))
                .addContent(list));
        return new Element("root").addContent(opRep);
    }

    public static void main(String[] args) throws Exception {
        int pageSize = args.length > 2 ? Integer.parseInt(args[2]) : 10;
        BankFrontEnd server = new BankFrontEnd(Integer.parseInt(args[0]), args[1], pageSize);
        System.out.println("bank stand-in listening on port " + server.getPort());
        server.run();
    }
}
