package com.atlassian.confluence;

import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ContentPropertyManager;
import com.atlassian.confluence.core.FormatSettingsManager;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.sal.api.message.I18nResolver;

import java.io.File;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Stand-in for the Confluence server, doing its part for the plug-in and no more: it creates the host services, reads
 * the plug-in's atlassian-plugin.xml, starts its Spring context over the services that it imports, and answers an
 * action's URL with the page rendered from its view. Run with the plug-in's jar, it prints the plug-in's configuration
 * page; with a file too, after submitting the file's text as the license.
 */
public class StandInHost {

    public final BandanaManager bandanaManager = new BandanaManager();
    public final ContentPropertyManager contentPropertyManager = new ContentPropertyManager();
    public final PluginAccessor pluginAccessor = new PluginAccessor();
    public final ApplicationProperties applicationProperties = new ApplicationProperties();
    public final GenericXmlApplicationContext plugin = new GenericXmlApplicationContext();

    private final Element descriptor;

    public StandInHost(ClassLoader pluginClassLoader) throws Exception {
        descriptor = new SAXReader().read(pluginClassLoader.getResource("atlassian-plugin.xml")).getRootElement();
        List<Object> services = Arrays.asList(bandanaManager, contentPropertyManager, pluginAccessor,
                applicationProperties, new FormatSettingsManager(), new I18nResolver(ResourceBundle.getBundle(
                        descriptor.element("resource").attributeValue("location"), Locale.getDefault(), pluginClassLoader)));
        for (Element imported : descriptor.elements("component-import")) {
            Class<?> type = Class.forName(imported.attributeValue("interface"));
            plugin.getBeanFactory().registerSingleton(imported.attributeValue("key"),
                    services.stream().filter(type::isInstance).findFirst().get());
        }
        plugin.setClassLoader(pluginClassLoader);
        plugin.load("classpath*:META-INF/spring/*.xml");
        plugin.refresh();
    }

    /**
     * A class loader of the plug-in's own, as Confluence gives each plug-in: the classes of its packages and all
     * resources are looked up in its locations first, everything else in the host.
     */
    public static ClassLoader pluginClassLoader(URL... locations) {
        return new URLClassLoader(locations, StandInHost.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded == null && name.startsWith("com.k15t.scroll.")) {
                        loaded = findClass(name);
                    }
                    return loaded != null ? loaded : super.loadClass(name, resolve);
                }
            }

            @Override
            public URL getResource(String name) {
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        };
    }

    /**
     * Runs the action mapped to the URL with the request's parameters set on it, as xwork does, and renders its view.
     */
    public String request(String url, Map<String, String> parameters) throws Exception {
        String path = url.substring(applicationProperties.getBaseUrl(UrlMode.ABSOLUTE).length());
        for (Element xworkPackage : descriptor.element("xwork").elements("package")) {
            for (Element action : xworkPackage.elements("action")) {
                if (path.equals(xworkPackage.attributeValue("namespace") + "/" + action.attributeValue("name") + ".action")) {
                    ConfluenceActionSupport instance = (ConfluenceActionSupport) plugin.getAutowireCapableBeanFactory().autowire(
                            plugin.getClassLoader().loadClass(action.attributeValue("class")), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
                    new BeanWrapperImpl(instance).setPropertyValues(parameters);
                    String result = instance.execute();
                    VelocityContext context = new VelocityContext();
                    context.put("action", instance);
                    StringWriter page = new StringWriter();
                    for (Element view : action.elements("result")) {
                        if (result.equals(view.attributeValue("name"))) {
                            Velocity.evaluate(context, page, view.getTextTrim(), new InputStreamReader(
                                    plugin.getClassLoader().getResourceAsStream(view.getTextTrim().substring(1)), StandardCharsets.UTF_8));
                        }
                    }
                    return page.toString();
                }
            }
        }
        throw new IllegalArgumentException("No action answers " + url);
    }

    public static void main(String[] args) throws Exception {
        StandInHost host = new StandInHost(pluginClassLoader(new File(args[0]).toURI().toURL()));
        Map<String, String> parameters = args.length < 2 || args[1].isEmpty() ? Collections.emptyMap()
                : Collections.singletonMap("licenseString", new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        String configureUrl = host.descriptor.element("plugin-info").element("param").getTextTrim();
        System.out.println(host.request(host.applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + configureUrl, parameters));
        host.plugin.close();
    }
}
