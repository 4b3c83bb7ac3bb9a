/*
 * Builds a Hibernate session factory from the default configuration with hbm2ddl.auto set to
 * create, so the mapped schema is generated.
 */
package com.ralrorio.aerolister.main;

import java.util.Properties;

import org.hibernate.cfg.AnnotationConfiguration;

public class Install {

	public static void main(String[] args) {

		Properties prop = new Properties();
		prop.put("hibernate.hbm2ddl.auto", "create");
		new AnnotationConfiguration().addProperties(prop).configure()
				.buildSessionFactory();

	}

}
