package cc.obrevo;

public final class R {
}
